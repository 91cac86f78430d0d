/*
 * Declares no members of its own, so it carries exactly what BaseBeanStudyInfo defines.
 */
package com.peltaren.marking.teacher.ui.model;

public class GradeInfo extends BaseBeanStudyInfo {
}
