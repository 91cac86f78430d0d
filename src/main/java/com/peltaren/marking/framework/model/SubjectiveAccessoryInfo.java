/*
 * Subjective accessory that keeps the user's answer in the inherited userAnswerModel: pictures in
 * its pic list, plain text, and an offline flag stored as "1" or "0". Every setter creates the
 * model on first use, so the getters return null or false until a setter has run. getUserAnswerUrl
 * returns the first picture and getLastPic the last, and both picture setters append. isOpenAnswer
 * starts as true and changes only through its setter.
 */
package com.peltaren.marking.framework.model;

import com.peltaren.marking.framework.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class SubjectiveAccessoryInfo extends AccessoryInfo
{


    /**
     * A fixed id keeps bytes written by StudyCommonLogic.serialize readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 5660134056692481147L;

    private String answer; //答案
    /**
     * Both setters write this field, but getUserAnswerUrl reads the model's picture list instead.
     */
    private String userAnswerUrl; //用户的答案
    private boolean isOpenAnswer = true;


    public String getLastPic()
    {
        // Gives the most recently added picture; with a single picture this equals
        // getUserAnswerUrl.
        if (userAnswerModel != null && userAnswerModel.getPicList() != null && userAnswerModel.getPicList().size() > 0)
        {
            return getUserAnswerModel().getPicList().get(getUserAnswerModel().getPicList().size() - 1).getUrl();
        }
        return null;
    }

    public String getAnswer()
    {
        return answer;
    }

    /**
     * 解析的答案
     * @param answer
     */
    public void setAnswer(String answer)
    {
        this.answer = answer;
    }

    /**
     * 根据模型，默认取第一张图片的地址即可
     * @return
     */
    public String getUserAnswerUrl()
    {
        // After adding "a" and then "b", this returns "a" while getLastPic returns "b".
        if (userAnswerModel != null && userAnswerModel.getPicList() != null && userAnswerModel.getPicList().size() > 0)
        {
            return userAnswerModel.getPicList().get(0).getUrl();
        }
        return null;
    }

    /**
     * 添加答案图片地址
     * @param userAnswerUrl
     */
    public void setUserAnswerUrl(String userAnswerUrl)
    {
        // Each call appends a picture rather than replacing one, so two calls leave two pictures.
        this.userAnswerUrl = userAnswerUrl;
        if (userAnswerModel == null)
        {
            userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
        }
        VacationHomeworkSavaOneAnswerModel.AnswerPic userAnswerPic = new VacationHomeworkSavaOneAnswerModel.AnswerPic();
        userAnswerPic.setUrl(userAnswerUrl);
        List<VacationHomeworkSavaOneAnswerModel.AnswerPic> userAnswerPics = userAnswerModel.getPicList();
        if (userAnswerPics == null)
        {
            userAnswerPics = new ArrayList<>();
        }
        userAnswerPics.add(userAnswerPic);
        // Needed because a newly created list is not attached to the model until it is set.
        userAnswerModel.setPicList(userAnswerPics);
    }

    /**
     * 拼接两段地址后添加答案图片地址
     * @param localPath
     * @param urlPath
     */
    public void setUserAnswerUrl(String localPath,String urlPath)
    {
        // The two parts are joined with no separator, so localPath must end with any slash it
        // needs.
        this.userAnswerUrl = localPath+urlPath;
        if (userAnswerModel == null)
        {
            userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
        }
        VacationHomeworkSavaOneAnswerModel.AnswerPic userAnswerPic = new VacationHomeworkSavaOneAnswerModel.AnswerPic();
        userAnswerPic.setUrl(localPath+urlPath);
        List<VacationHomeworkSavaOneAnswerModel.AnswerPic> userAnswerPics = userAnswerModel.getPicList();
        if (userAnswerPics == null)
        {
            userAnswerPics = new ArrayList<>();
        }
        userAnswerPics.add(userAnswerPic);
        userAnswerModel.setPicList(userAnswerPics);
    }

    public List<VacationHomeworkSavaOneAnswerModel.AnswerPic> getUserAnswerPicList()
    {
        if (userAnswerModel != null)
        {
            return userAnswerModel.getPicList();
        }
        return null;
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

    public boolean isOfflineAnswer(){
        if(userAnswerModel != null){
            // Offline only when the stored flag is exactly "1"; any other value, including null,
            // is false.
            return "1".equals(userAnswerModel.getOffline());
        }
        return false;
    }

    public void setOfflineAnswer(boolean offlineAnswer){
        if (userAnswerModel == null)
        {
            userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
        }
        userAnswerModel.setOffline(offlineAnswer?"1":"0");
    }

    public boolean isOpenAnswer()
    {
        return isOpenAnswer;
    }

    public void setOpenAnswer(boolean openAnswer)
    {
        Logger.d("SubjectiveAccessoryInfo","setOpenAnswer isOpenAnswer = "+openAnswer);
        isOpenAnswer = openAnswer;
    }

    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
}
