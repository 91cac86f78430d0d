/*
 * Subject entity filled only by Gson: @SerializedName maps the JSON keys subjectId and subjectName
 * onto the private m-prefixed fields, which have no setters. getList parses an array, and
 * objectFromData parses one object.
 */
package com.peltaren.marking.teacher.ui.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * School Manager APP
 * Class: ExamConditionInfo
 * Description: 考试科目信息实体类
 */

public class ExamConditionInfo {

        /**
         * subjectId : 1
         * subjectName : 语文
         */

        @SerializedName("subjectId")
        private String mSubjectId;
        @SerializedName("subjectName")
        private String mSubjectName;

        public static List<ExamConditionInfo> getList(String json) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the List element type that erasure would
                // drop, so Gson builds ExamConditionInfo items rather than maps.
                return gson.fromJson(json, new TypeToken<List<ExamConditionInfo>>() {
                }.getType());
        }

        public static ExamConditionInfo objectFromData(String str) {

                return new Gson().fromJson(str, ExamConditionInfo.class);
        }

        public String getSubjectId() {
                return mSubjectId;
        }

        public String getSubjectName() {
                return mSubjectName;
        }
}
