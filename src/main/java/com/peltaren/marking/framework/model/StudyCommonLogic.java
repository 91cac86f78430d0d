/*
 * Turns server JSON into QuestionInfo trees and judges user answers on the accessories inside
 * them. parseJsontoEngineTopics and parseHomeworkTopicsJson both pass each topic object through
 * parseJsonToQuestionInfo. That method reads the section and drops topics that lack content or
 * usable accessories. It then builds either one merged subjective accessory or one choice
 * accessory per entry, using parseJosnToAccessorInfo and parseJsonToOptionInfo. Indexes come from
 * the running size of each output list, so skipped entries leave no gaps. The static helpers
 * branch on the accessory subtype to decide whether an answer exists and whether it matches.
 * serialize and deserialize copy a QuestionInfo through Java object streams.
 */
package com.peltaren.marking.framework.model;

import android.text.TextUtils;

import com.peltaren.marking.framework.utils.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业解析逻辑
 */
public class StudyCommonLogic
{
    private static final String TAG = "StudyCommonLogic";


    /**
     * 序列化
     *
     * @param object
     * @return
     */
    public byte[] serialize(QuestionInfo object)
    {
        // Java serialization writes the whole object graph, so QuestionInfo and everything it
        // references must be Serializable; otherwise writeObject throws an IOException and null is
        // returned.
        ByteArrayOutputStream baos;
        try
        {
            baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Closing the ObjectOutputStream flushes its buffered data into baos, which must
            // happen before toByteArray reads the bytes.
            oos.close();
            baos.close();
            return baos.toByteArray();
        }
        catch (IOException e)
        {
            // Callers get null rather than a partial array and must check for it.
            return null;
        }
    }

    /**
     * 反序列化
     *
     * @param bytes
     * @return
     */
    public QuestionInfo deserialize(byte[] bytes)
    {
        ByteArrayInputStream bais;
        try
        {
            // bytes must be non-null; the catch below covers only ClassNotFoundException and
            // IOException.
            bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object object = ois.readObject();
            // The stream must hold a QuestionInfo; a different type throws ClassCastException,
            // which is not caught here.
            QuestionInfo info = (QuestionInfo) object;
            ois.close();
            bais.close();
            return info;
        }
        catch (ClassNotFoundException | IOException e)
        {
        }

        // A corrupt stream or an unknown class ends here and yields null.
        return null;
    }

    /**
     * 解析成智能引擎知识点列表
     *
     * @param jsonStr
     * @return
     */
    public List<EngineTopics> parseJsontoEngineTopics(String jsonStr)
    {
        // There are three outcomes: an empty list for empty input, a filled list on success, and
        // null once any exception is caught below.
        List<EngineTopics> list = new ArrayList<>();
        if (TextUtils.isEmpty(jsonStr))
        {
            return list;
        }

        try
        {
            // Each element needs "currentLevel" as a string, plus "knowledgeCode" and a "topicMap"
            // object; a missing one throws and turns the whole result to null.
            JSONArray jsonarrays = new JSONArray(jsonStr);
            if (jsonarrays.length() == 0)
            {
                return list;
            }
            for (int i = 0; i<jsonarrays.length(); i++)
            {
                EngineTopics engineTopics = new EngineTopics();
                JSONObject jsonObject1 = jsonarrays.getJSONObject(i);
                String currentLevelStr = jsonObject1.getString("currentLevel");
                // A non-numeric level throws NumberFormatException, which the generic catch also
                // handles.
                int currentLevel = Integer.parseInt(currentLevelStr);


                engineTopics.setCurrentLevel(currentLevel);

                String knowledgeCode = jsonObject1.getString("knowledgeCode");
                engineTopics.setKnowledgeCode(knowledgeCode);
                JSONObject topicObject = jsonObject1.getJSONObject("topicMap");
                //退一个级别
                int lowerLevel = (currentLevel - 1) < 0 ? currentLevel : currentLevel - 1;
                //进一个级别
                int higherLevel = (currentLevel + 1) > 5 ? currentLevel : currentLevel + 1;

                // Neighbouring levels are clamped to 0..5 and keys are "0" plus the level. For
                // example, currentLevel 3 reads "02", "03" and "04", while currentLevel 0 reads no
                // lower list and currentLevel 5 reads no higher one.
                String currentLevelKeyStr = "0" + currentLevel;
                // optString returns "" for a missing key, so an absent level just leaves that list
                // unset.
                String currentLevelTopics = topicObject.optString(currentLevelKeyStr);
                if (!TextUtils.isEmpty(currentLevelTopics))
                {
                    // A malformed level string gives whatever entries parsed before the error,
                    // because parseJosnToQuestions logs JSON errors instead of throwing.
                    ArrayList<QuestionInfo> questionInfos = parseJosnToQuestions(currentLevelTopics);
                    if (questionInfos != null)
                        engineTopics.setCurrentLevels(questionInfos);
                }
                if (lowerLevel != currentLevel)
                {
                    String lowerLevelKeyStr = "0" + lowerLevel;
                    String lowerLevelTopics = topicObject.optString(lowerLevelKeyStr);
                    if (!TextUtils.isEmpty(lowerLevelTopics))
                    {
                        ArrayList<QuestionInfo> questionInfos = parseJosnToQuestions(lowerLevelTopics);
                        if (questionInfos != null)
                            engineTopics.setLowerLevels(questionInfos);
                    }
                }

                if (higherLevel != currentLevel)
                {
                    String higherLevelKeyStr = "0" + higherLevel;
                    String higherLevelTopics = topicObject.optString(higherLevelKeyStr);
                    if (!TextUtils.isEmpty(higherLevelTopics))
                    {
                        ArrayList<QuestionInfo> questionInfos = parseJosnToQuestions(higherLevelTopics);
                        if (questionInfos != null)
                            engineTopics.setHigherLevels(questionInfos);
                    }
                }
                // The element is added even if all three level lists stayed unset.
                list.add(engineTopics);
            }
        }
        catch (Exception e)
        {
            // Entries already parsed are discarded along with the failure.
            list = null;
        }
        return list;
    }

    /**
     * 解析成题目数据
     *
     * @param jsonStr
     * @return
     */
    public ArrayList<QuestionInfo> parseHomeworkTopicsJson(String jsonStr)
    {
        // Unlike the engine parser, empty input gives null here, not an empty list.
        if (TextUtils.isEmpty(jsonStr))
        {
            return null;
        }

        ArrayList<QuestionInfo> questionInfos = new ArrayList<>();
        QuestionInfo info;
        try
        {
            JSONObject object = new JSONObject(jsonStr);
            // The top level must be an object holding a "topicList" array; if it is missing, the
            // JSONException below is raised.
            JSONArray topicList = object.getJSONArray("topicList");
            for (int i = 0; i<topicList.length(); i++)
            {
                JSONObject jsonObject = topicList.getJSONObject(i);
                // The index is the current output size, so dropped topics leave no gaps. For
                // example, if the second of three topics has no content, the third gets index 1.
                info = parseJsonToQuestionInfo(jsonObject, questionInfos.size());
                if (info != null)
                    questionInfos.add(info);
            }
        }
        catch (JSONException e)
        {
            // A JSON error anywhere discards the topics already collected.
            questionInfos = null;
        }
        return questionInfos;

    }

    /**
     * 解析题目数据
     *
     * @param jsonStr
     * @return
     */
    public ArrayList<QuestionInfo> parseJosnToQuestions(String jsonStr)
    {
        Logger.d(TAG, "parseJosnToQuestions jsonStr = " + jsonStr);
        // Unlike parseHomeworkTopicsJson, a malformed string is only logged, and the list parsed
        // so far is returned. The result is never null.
        ArrayList<QuestionInfo> infos = new ArrayList<>();
        QuestionInfo info;
        try
        {
            JSONArray jsonarrays = new JSONArray(jsonStr);
            for (int i = 0; i<jsonarrays.length(); i++)
            {
                JSONObject jsonObject = jsonarrays.getJSONObject(i);
                info = parseJsonToQuestionInfo(jsonObject, infos.size());

                if (info != null)
                    infos.add(info);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return infos;

    }

    /**
     * 解析题目数据
     *
     * @param jsonObject
     * @param index
     * @return
     */
    private QuestionInfo parseJsonToQuestionInfo(JSONObject jsonObject, int index)
            throws JSONException
    {
        // Returns null when "content" is missing, when it has no accessories, or when no accessory
        // survives parsing. Any JSONException propagates and aborts the caller's whole list.
        QuestionInfo info = new QuestionInfo();
        info.setIndex(index);
        info.setAnalysisHtml(jsonObject.optString("analysisHtml", ""));
        info.setIsMultiTopic(jsonObject.optBoolean("multiTopic", false));
        info.setQuestionCount(jsonObject.optInt("questionCount", 0));
        info.setTopicId(jsonObject.optString("topicId", ""));
        // Version falls back to "1" when absent.
        info.setVersion(jsonObject.optString("version", "1"));
        info.setIsCollect(jsonObject.optBoolean("isCollect", false));
        info.setPaperName(jsonObject.optString("paperName", ""));
        info.setAnsweredCount(jsonObject.optInt("answeredCount", 0));

        if (jsonObject.has("section"))
        {
            // A "section" present but not an object throws JSONException.
            JSONObject sectionObject = jsonObject.getJSONObject("section");
            SectionInfo sectionInfo = parseJsonToSectionInfo(sectionObject);
            info.setSection(sectionInfo);
        }

        /**
         * 如果content不存在，则数据不全,直接退出
         */
        if (!jsonObject.has("content"))
        {
            return null;
        }
        JSONObject jsonConten = jsonObject.getJSONObject("content");

        if (jsonConten.has("material"))
        {
            info.setMaterial(jsonConten.optString("material", ""));
        }


        /**
         * 如果没有配件或者配件的大小为0，则退出
         */
        JSONArray accessories = jsonConten.optJSONArray("accessories");
        if (accessories == null || accessories.length() == 0)
        {
            return null;
        }

        // Answers are read from the topic object, not from content, and are matched to accessories
        // by position.
        JSONArray optionAnswerArray = jsonObject.optJSONArray("optionAnswer");

        ArrayList<AccessoryInfo> accessoryInfos = new ArrayList<>();

        /**
         * 如果是主观题，只加载题目描述和配件的选项，而且只算做一个配件
         */
        boolean isSubjective = info.getSection() != null ? info.getSection().isSubjective() : false;
        if (isSubjective)
        {
            // A subjective topic folds the material, each accessory's desc and its option lines
            // into one HTML description, separated by "<p></p>". For example, option id "A" with
            // desc "x" adds "A. x<p></p>".
            StringBuilder desc = new StringBuilder(info.getMaterial());

            SubjectiveAccessoryInfo subAccessoryInfo = new SubjectiveAccessoryInfo();
            subAccessoryInfo.setAccessoryIndex(0);
            subAccessoryInfo.setAnswer(jsonObject.optString("answerHtml", ""));
            for (int i = 0; i<accessories.length(); i++)
            {
                JSONObject accessoryObject = accessories.getJSONObject(i);
                // optString without a default still returns "" for a missing key.
                desc.append(accessoryObject.optString("desc"));

                desc.append("<p></p>");
                JSONArray options = accessoryObject.optJSONArray("options");
                if (options != null && options.length() > 0)
                {
                    for (int j = 0; j<options.length(); j++)
                    {
                        OptionInfo optionInfo = parseJsonToOptionInfo(options.getJSONObject(j));
                        if (optionInfo != null)
                        {
                            desc.append(optionInfo.getId()).append(". ");
                            // The literal text "null", which optString produces for a JSON null
                            // value, is shown as empty.
                            String optionDescStr = optionInfo.getDesc() != null && !optionInfo.getDesc().equals("null") ? optionInfo.getDesc() : "";
                            desc.append(optionDescStr);
                            desc.append("<p></p>");
                        }
                    }
                }
            }
            subAccessoryInfo.setDesc(desc.toString());
            subAccessoryInfo.setIsMultiTopic(false);
            // Options are folded into the description, so this accessory reports none.
            subAccessoryInfo.setOptionsSize(0);
            subAccessoryInfo.setTopicId(info.getTopicId());
            // Exactly one accessory results, however many the JSON lists.
            accessoryInfos.add(subAccessoryInfo);
        } else
        {
            for (int i = 0; i<accessories.length(); i++)
            {
                String answer;
                if (optionAnswerArray != null && optionAnswerArray.length() > 0)
                {
                    // optJSONObject returns null past the end of a shorter answer array. That
                    // accessory gets "" as its answer and keeps the default answer index 0.
                    JSONObject jsonAnswer = optionAnswerArray.optJSONObject(i);
                    answer = jsonAnswer != null ? jsonAnswer.optString("answer", "") : "";
                } else
                {
                    answer = "";
                }

                AccessoryInfo accessoryInfo = parseJosnToAccessorInfo(accessories.getJSONObject(i), answer);
                if (accessoryInfo != null)
                {
                    accessoryInfo.setTopicId(info.getTopicId());
                    accessoryInfo.setTopicIndex(index);
                    // The accessory index is the output size, so accessories skipped for having no
                    // options leave no gaps; the topic index matches the question's index.
                    accessoryInfo.setAccessoryIndex(accessoryInfos.size());
                    accessoryInfo.setIsMultiTopic(info.getIsMulitTopic());
                    accessoryInfos.add(accessoryInfo);
                }
            }
        }

        // In the choice branch, the topic is dropped if every accessory lacked options.
        if (accessoryInfos.isEmpty())
            return null;

        /**
         * 配件加入题目
         */
        info.setAccessories(accessoryInfos);

        return info;
    }

    /**
     * 解析科目
     *
     * @param jsonObject
     * @return
     */
    private SectionInfo parseJsonToSectionInfo(JSONObject jsonObject)
    {
        SectionInfo sectionInfo = new SectionInfo();

        sectionInfo.setCategoryCode(jsonObject.optString("categoryCode", ""));
        sectionInfo.setCategoryName(jsonObject.optString("categoryName", ""));
        sectionInfo.setCode(jsonObject.optString("code", ""));
        sectionInfo.setName(jsonObject.optString("name", ""));
        sectionInfo.setSort(jsonObject.optInt("sort", 1));
        sectionInfo.setSubjective(jsonObject.optBoolean("isSubjective", false));
        return sectionInfo;
    }

    /**
     * 解析配件
     *
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private AccessoryInfo parseJosnToAccessorInfo(JSONObject jsonObject, String answer)
            throws JSONException
    {
        // This always builds a single-choice accessory.
        ChoiceAccessoryInfo accessoryInfo = new ChoiceAccessoryInfo();

        // answerIndex defaults to 0, so an unmatched answer points at the first option.
        // userAnswerIndex -1 marks the accessory as unanswered for isUserAnswered.
        accessoryInfo.setAnswerIndex(0);
        accessoryInfo.setUserAnswerIndex(-1);
        accessoryInfo.setDesc(jsonObject.optString("desc", ""));
        JSONArray options = jsonObject.optJSONArray("options");

        /**
         * 如果选项不存在或者选项为0，则退出
         */
        if (options == null || options.length() == 0)
        {
            return null;
        }

        ArrayList<OptionInfo> optionInfos = new ArrayList<>();
        OptionInfo info;
        for (int i = 0; i<options.length(); i++)
        {
            info = parseJsonToOptionInfo(options.getJSONObject(i));
            if (info != null)
            {
                /**
                 * 设置答案的index
                 */
                if (info.getId() != null && formatHTML(info.getId())
                        .equals(formatHTML(answer)))
                {
                    accessoryInfo.setAnswerIndex(optionInfos.size());
                }
                info.setIndex(optionInfos.size());
                optionInfos.add(info);
            }
        }
        accessoryInfo.setOptions(optionInfos);
        // parseJsonToOptionInfo never returns null, so this raw count equals the size of the
        // parsed list.
        accessoryInfo.setOptionsSize(options.length());
        return accessoryInfo;
    }

    /**
     * 格式化HTML
     *
     * @param src
     * @return
     */
    private String formatHTML(String src)
    {
        // The \s* alternative already covers every whitespace character. Whitespace is removed
        // first and tags second: "<p class=x>" becomes "<pclass=x>", which the tag pattern still
        // removes. src must be non-null; both callers pass strings from optString defaults.
        Pattern blankPattern = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = blankPattern.matcher(src);
        src = m.replaceAll("");

        /**
         * 去掉HTML标签
         */
        Pattern htmlPattern = Pattern.compile("<[^>]+>");
        m = htmlPattern.matcher(src);
        src = m.replaceAll("");
        return src;
    }

    /**
     * 解析选项
     *
     * @param jsonObject
     * @return
     */
    private OptionInfo parseJsonToOptionInfo(JSONObject jsonObject)
    {
        // Never returns null; missing fields become "".
        OptionInfo optionInfo = new OptionInfo();
        optionInfo.setDesc(jsonObject.optString("desc", ""));
        optionInfo.setId(jsonObject.optString("id", ""));
        return optionInfo;
    }

    /**
     * 判断是否是有效答案
     * @param info
     * @return
     */
    public static boolean isUserAnswered(AccessoryInfo info){

        // The answer check is chosen by subtype; a null or unlisted type counts as unanswered.
        if (info instanceof ChoiceAccessoryInfo)
        {
            ChoiceAccessoryInfo choiceAccessoryInfo = (ChoiceAccessoryInfo) info;
            // -1, the value parseJosnToAccessorInfo sets, means no choice yet.
            return choiceAccessoryInfo.getUserAnswerIndex() >= 0;
        }else if (info instanceof MutiChoiceAccessoryInfo){

            MutiChoiceAccessoryInfo mutiChoiceInfo = (MutiChoiceAccessoryInfo) info;

            return mutiChoiceInfo.getUserAnswerIndexArray().size() > 0;
        }
        else if (info instanceof SubjectiveAccessoryInfo)
        {
            SubjectiveAccessoryInfo subjectiveAccessoryInfo = (SubjectiveAccessoryInfo) info;
            // A subjective answer counts if it is marked offline, has at least one picture, or has
            // text.
            return subjectiveAccessoryInfo.isOfflineAnswer()
                    || !TextUtils.isEmpty(subjectiveAccessoryInfo.getUserAnswerUrl())
                    || !TextUtils.isEmpty(subjectiveAccessoryInfo.getTextUserAnswer());
        }
        else if (info instanceof CorrectionAccessoryInfo)
        {
            CorrectionAccessoryInfo correctionAccessoryInfo = (CorrectionAccessoryInfo) info;
            return !TextUtils.isEmpty(correctionAccessoryInfo.getTextUserAnswer());
        }
        else if(info instanceof VideoAccessoryInfo){
            VideoAccessoryInfo videoAccessoryInfo = (VideoAccessoryInfo)info;
            return !TextUtils.isEmpty(videoAccessoryInfo.getTextUserAnswer());
        }
        return false;
    }

    /**
     * 判断正误
     * @param info
     * @return
     */
    public static boolean isAnswerCorrect(AccessoryInfo info){
        if (info instanceof ChoiceAccessoryInfo)
        {
            ChoiceAccessoryInfo choiceAccessoryInfo = (ChoiceAccessoryInfo) info;
            // An unanswered -1 never equals an answer index, which is never negative.
            return choiceAccessoryInfo.getUserAnswerIndex() == choiceAccessoryInfo.getAnswerIndex();
        }else if (info instanceof MutiChoiceAccessoryInfo){

            MutiChoiceAccessoryInfo mutiChoiceAccessoryInfo = (MutiChoiceAccessoryInfo) info;

            List<Integer> answerIndexArray = mutiChoiceAccessoryInfo.getAnswerIndexArray();

            List<Integer> userAnswerIndexArray = mutiChoiceAccessoryInfo.getUserAnswerIndexArray();
            // Different counts of chosen options can never match.
            if(answerIndexArray.size() != userAnswerIndexArray.size()){
                return false;
            }
            //按位合成答案值后比较
            long correctAnswer = calAnswerValue(answerIndexArray);
            // Comparing bit masks ignores order: [0,2] and [2,0] both give 5.
            long answer = calAnswerValue(userAnswerIndexArray);
            return (correctAnswer == answer);
        }
        else if (info instanceof SubjectiveAccessoryInfo){
            // Subjective and correction answers are never judged correct here.
            return false;
        }
        else if (info instanceof CorrectionAccessoryInfo){
            return false;
        }
        else if(info instanceof VideoAccessoryInfo){
            VideoAccessoryInfo videoAccessoryInfo = (VideoAccessoryInfo)info;
            // A video answer counts as correct when its text is non-empty and not "0".
            if(!TextUtils.isEmpty(videoAccessoryInfo.getTextUserAnswer()) &&
                !videoAccessoryInfo.getTextUserAnswer().equals("0")){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    /**
     * 计算多选题答案值
     * @param linkedList
     * @return
     */
    public static int calAnswerValue(List<Integer> linkedList){
        // Sets one bit per index: [0,2] gives 1|4 = 5. Indexes are meant to be 0..31, because Java
        // masks an int shift distance to five bits.
        int value = 0;
        for (Integer index:linkedList){

            int position = 1;
            position = position << index;
            value = value|position;
        }
        return value;
    }
}
