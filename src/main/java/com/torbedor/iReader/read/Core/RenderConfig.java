package com.torbedor.iReader.read.Core;

/**
 * The values the typesetting core lays pages out with: font, colours, background, spacing,
 * padding and margins (pixels), and its display switches. Built by Config_Read.buildRenderConfig.
 */
public class RenderConfig {
    private int fontSize;
    private String fontFamily = "";
    private String fontEnFamily = "";
    private int fontColor;
    private int bgColor;
    private String bgImgPath;
    private boolean useBgImg;
    private float lineSpace;
    private float sectSpace;
    private float indentWidth;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private int marginLeft, marginTop, marginRight, marginBottom;
    private boolean realBookMode;
    private boolean enableIndent;
    private boolean showTopInfoBar;
    private boolean showBottomInfoBar;

    public int getFontSize() { return fontSize; }
    public void setFontSize(int size) { fontSize = size; }
    public String getFontFamily() { return fontFamily; }
    public void setFontFamily(String font) { fontFamily = font; }
    public String getFontEnFamily() { return fontEnFamily; }
    public void setFontEnFamily(String font) { fontEnFamily = font; }
    public int getFontColor() { return fontColor; }
    public void setFontColor(int color) { fontColor = color; }
    public int getBgColor() { return bgColor; }
    public void setBgColor(int color) { bgColor = color; }
    public String getBgImgPath() { return bgImgPath; }
    public void setBgImgPath(String path) { bgImgPath = path; }
    public boolean isUseBgImgPath() { return useBgImg; }
    public void isUseBgImgPath(boolean use) { useBgImg = use; }
    public float getLineSpace() { return lineSpace; }
    public void setLineSpace(float space) { lineSpace = space; }
    public float getSectSpace() { return sectSpace; }
    public void setSectSapce(float space) { sectSpace = space; }
    public float getIndentWidth() { return indentWidth; }
    public void setIndentWidth(float width) { indentWidth = width; }
    public int getPaddingLeft() { return paddingLeft; }
    public void setPaddingLeft(int p) { paddingLeft = p; }
    public int getPaddingTop() { return paddingTop; }
    public void setPaddingTop(int p) { paddingTop = p; }
    public int getPaddingRight() { return paddingRight; }
    public void setPaddingRight(int p) { paddingRight = p; }
    public int getPaddingBottom() { return paddingBottom; }
    public void setPaddingBottom(int p) { paddingBottom = p; }
    public int getMarginLeft() { return marginLeft; }
    public void setMarginLeft(int m) { marginLeft = m; }
    public int getMarginTop() { return marginTop; }
    public void setMarginTop(int m) { marginTop = m; }
    public int getMarginRight() { return marginRight; }
    public void setMarginRight(int m) { marginRight = m; }
    public int getMarginBottom() { return marginBottom; }
    public void setMarginBottom(int m) { marginBottom = m; }
    public boolean IsRealBookMode() { return realBookMode; }
    public void IsRealBookMode(boolean mode) { realBookMode = mode; }
    public boolean isEnableIndent() { return enableIndent; }
    public void setEnableIndent(boolean enable) { enableIndent = enable; }
    public boolean isEnableShowTopInfoBar() { return showTopInfoBar; }
    public void setEnableShowTopInfoBar(boolean enable) { showTopInfoBar = enable; }
    public boolean isEnableShowBottomInfoBar() { return showBottomInfoBar; }
    public void setEnableShowBottomInfoBar(boolean enable) { showBottomInfoBar = enable; }
}
