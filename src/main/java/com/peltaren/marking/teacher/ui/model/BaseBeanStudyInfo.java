package com.peltaren.marking.teacher.ui.model;

/**
 * Base of the study beans (GradeInfo); no members are used.
 */
public class BaseBeanStudyInfo {
}
