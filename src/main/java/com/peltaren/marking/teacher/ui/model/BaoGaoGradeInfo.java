/*
 * Holds one grade of the report filter tree, with getters only. A grade holds its rooms, and each
 * room holds its subjects. A grade can also list subjects directly, for the path that skips rooms.
 * There are no setters, so values come only from whatever fills the private fields.
 */
package com.peltaren.marking.teacher.ui.model;

import java.util.List;

/**
 * 报告筛选条件：年级 -> 班级 -> 学科（校长：年级 -> 学科）
 */

public class BaoGaoGradeInfo {
    private int gradeId;
    private String gradeName;
    private List<RoomVO1sBean> roomVO1s;
    /**
     * Uses the room level's SubjectVOsBean type, so a subject reached through a room and one
     * reached directly from the grade have the same shape.
     */
    private List<RoomVO1sBean.SubjectVOsBean> subjectVOS;

    public int getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public List<RoomVO1sBean> getRoomVO1s() {
        return roomVO1s;
    }

    public List<RoomVO1sBean.SubjectVOsBean> getSubjectVOS() {
        return subjectVOS;
    }

    public static class RoomVO1sBean {
        private String roomId;
        private String roomName;
        /**
         * The subjects offered under this room, the last level of the grade, room, subject chain.
         */
        private List<SubjectVOsBean> subjectVOs;

        public String getRoomId() {
            return roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        public List<SubjectVOsBean> getSubjectVOs() {
            return subjectVOs;
        }

        public static class SubjectVOsBean {
            private int subjectId;
            private String subjectName;

            public int getSubjectId() {
                return subjectId;
            }

            public String getSubjectName() {
                return subjectName;
            }
        }
    }
}
