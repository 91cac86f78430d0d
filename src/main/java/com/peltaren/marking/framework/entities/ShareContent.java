/*
 * A serializable holder for one share action: the target url, text, title, image url, share type,
 * attached data and extra text. Every field starts null and is set one by one through its setter.
 * toString prints every field.
 */
package com.peltaren.marking.framework.entities;

import java.io.Serializable;

public class ShareContent implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     * Changing the number makes objects serialized earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3986063851235868166L;
    private String mShareUrl;
    private String mShareText;
    private String mShareTitle;
    private String mShareBitmapUrl;
    /**
     * Enums serialize by constant name, so renaming or removing a SharedType constant breaks
     * deserialization of stored ShareContent.
     */
    private EnumContainer.SharedType mShareType;
    private String mAttachData;
    private String mOtherText;

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(String mShareUrl) {
        this.mShareUrl = mShareUrl;}

    public String getShareText() {
        return mShareText;
    }

    public void setShareText(String mShareText) {
        this.mShareText = mShareText;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public void setShareTitle(String mShareTitle) {
        this.mShareTitle = mShareTitle;
    }

    public String getShareBitmapUrl() {
        return mShareBitmapUrl;
    }

    public void setShareBitmapUrl(String mShareBitmapUrl) {
        this.mShareBitmapUrl = mShareBitmapUrl;
    }

    public EnumContainer.SharedType getShareType() {
        return mShareType;
    }

    public void setShareType(EnumContainer.SharedType mShareType) {
        this.mShareType = mShareType;
    }

    public String getAttachData() {
        return mAttachData;
    }

    public void setAttachData(String attachData) {
        this.mAttachData = attachData;
    }

    public String getOtherText() {
        return mOtherText;
    }

    public void setOtherText(String otherText) {
        this.mOtherText = otherText;
    }

    @Override
    public String toString() {
        // Unset fields print as the text "null", for example "mShareUrl=null".
        return "ShareContent [mShareUrl=" + mShareUrl + ", mShareText="
                + mShareText + ", mShareTitle=" + mShareTitle
                + ", mShareBitmapUrl=" + mShareBitmapUrl
                + ", mShareType=" + mShareType
                + ", mAttachData=" + mAttachData + ", mOtherText=" +mOtherText +"]";
    }


}
