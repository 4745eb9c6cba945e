/*
 * Carries one brand record as fourteen String fields with plain getters and setters, and can
 * travel between Android components either as a Parcel or through Java serialization. For Parcel
 * transport, writeToParcel flattens the fields in a fixed order and CREATOR.createFromParcel
 * passes the Parcel to the protected constructor, which reads them back in that same order. The
 * only declared constructor takes a Parcel, so there is no no-argument constructor for code to
 * call.
 */
package com.nortevik.project.jihuigou.entiey.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Parcelable and Serializable value for the home screen's brand entries; every field is a String,
 * so numeric-looking values such as SortID and SaleCount must be parsed by callers.
 */
public class Brand implements Parcelable, Serializable{
    /**
     * Parcel values carry no names, so this read order must match writeToParcel exactly. Moving,
     * adding or removing a field on only one side shifts every later value into the wrong field;
     * for instance, SortID would receive the SaleCount string. A null written by writeString comes
     * back as null here.
     */
    protected Brand(Parcel in) {
        ID = in.readString();
        BrandCode = in.readString();
        BrandName = in.readString();
        Pinyin = in.readString();
        ImgPath = in.readString();
        SmallImg = in.readString();
        SEOTitle = in.readString();
        SEOKeywords = in.readString();
        SEODescription = in.readString();
        IsAdd = in.readString();
        AgentID = in.readString();
        Description = in.readString();
        SortID = in.readString();
        SaleCount = in.readString();
    }


    public String getIsAdd() {
        return IsAdd;
    }


    public void setIsAdd(String isAdd) {
        IsAdd = isAdd;
    }


    public String getAgentID() {
        return AgentID;
    }


    public void setAgentID(String agentID) {
        AgentID = agentID;
    }


    public String getDescription() {
        return Description;
    }


    public void setDescription(String description) {
        Description = description;
    }


    public String getSortID() {
        return SortID;
    }


    public void setSortID(String sortID) {
        SortID = sortID;
    }


    public String getSaleCount() {
        return SaleCount;
    }


    public void setSaleCount(String saleCount) {
        SaleCount = saleCount;
    }


    /**
     * Any field stays null when its setter is never called or a null was parceled, and nothing in
     * this class checks or defaults them.
     */
    private String ID;
    private String BrandCode;
    private String BrandName;
    private String Pinyin;
    private String ImgPath;
    private String SmallImg;
    private String SEOTitle;
    private String SEOKeywords;
    private String SEODescription;

    private  String IsAdd;
    private  String AgentID;
    private  String Description;
    private  String SortID;
    private  String SaleCount;



    public String getID() {
        return ID;
    }


    public void setID(String iD) {
        ID = iD;
    }


    public String getBrandCode() {
        return BrandCode;
    }


    public void setBrandCode(String brandCode) {
        BrandCode = brandCode;
    }


    public String getBrandName() {
        return BrandName;
    }


    public void setBrandName(String brandName) {
        BrandName = brandName;
    }


    public String getPinyin() {
        return Pinyin;
    }


    public void setPinyin(String pinyin) {
        Pinyin = pinyin;
    }


    public String getImgPath() {
        return ImgPath;
    }


    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }


    public String getSmallImg() {
        return SmallImg;
    }


    public void setSmallImg(String smallImg) {
        SmallImg = smallImg;
    }


    public String getSEOTitle() {
        return SEOTitle;
    }


    public void setSEOTitle(String sEOTitle) {
        SEOTitle = sEOTitle;
    }


    public String getSEOKeywords() {
        return SEOKeywords;
    }


    public void setSEOKeywords(String sEOKeywords) {
        SEOKeywords = sEOKeywords;
    }


    public String getSEODescription() {
        return SEODescription;
    }


    public void setSEODescription(String sEODescription) {
        SEODescription = sEODescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(BrandCode);
        dest.writeString(BrandName);
        dest.writeString(Pinyin);
        dest.writeString(ImgPath);
        dest.writeString(SmallImg);
        dest.writeString(SEOTitle);
        dest.writeString(SEOKeywords);
        dest.writeString(SEODescription);
        dest.writeString(IsAdd);
        dest.writeString(AgentID);
        dest.writeString(Description);
        dest.writeString(SortID);
        dest.writeString(SaleCount);

    }

    /**
     * Android finds this public static field by name to rebuild Brand objects and arrays from a
     * Parcel.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            // Returns an array of the requested size whose slots all start as null.
            return new Brand[size];
        }
    };
}
