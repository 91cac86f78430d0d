/*
 * Video accessory whose text answer lives in the inherited userAnswerModel, created on the first
 * set. StudyCommonLogic reads that text to judge both whether the accessory is answered and
 * whether it is correct.
 */
package com.peltaren.marking.framework.model;

/**
 * 视频配件类
 */
public class VideoAccessoryInfo extends AccessoryInfo
{
    private String userAnswerUrl;

    public String getUserAnswerUrl(){
        return userAnswerUrl;
    }

    /**
     * 获取纯文字回答
     *
     * @return
     */
    public String getTextUserAnswer()
    {
        if (userAnswerModel != null)
        {
            return userAnswerModel.getText();
        }
        return null;
    }

    /**
     * 设置纯文字回答
     *
     * @param textUserAnswer
     */
    public void setTextUserAnswer(String textUserAnswer)
    {
        if (userAnswerModel == null)
        {
            userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
        }
        userAnswerModel.setText(textUserAnswer);
    }

    /**
     * Always false for video accessories.
     */
    public boolean isOpenAnswer() { return false;}
}
