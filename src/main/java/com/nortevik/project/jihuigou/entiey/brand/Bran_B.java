/*
 * Holds an entry pairing an agent with a brand: agent ID and title, brand ID, brand image path,
 * and a small image path. Each is a nullable String with a getter and setter.
 */
package com.nortevik.project.jihuigou.entiey.brand;

public class Bran_B {
    private String AgentID;
    private String AgentTitle;
    private String BrandID;
    /**
     * BrandImgPath and SmallImg are separate values, and setting one leaves the other untouched.
     */
    private String BrandImgPath;

    public String getSmallImg() {
        return SmallImg;
    }

    public void setSmallImg(String smallImg) {
        SmallImg = smallImg;
    }

    private String SmallImg;

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public String getAgentTitle() {
        return AgentTitle;
    }

    public void setAgentTitle(String agentTitle) {
        AgentTitle = agentTitle;
    }

    public String getAgentID() {
        return AgentID;
    }

    public void setAgentID(String agentID) {
        AgentID = agentID;
    }

    public String getBrandImgPath() {
        return BrandImgPath;
    }

    public void setBrandImgPath(String brandImgPath) {
        BrandImgPath = brandImgPath;
    }
}
