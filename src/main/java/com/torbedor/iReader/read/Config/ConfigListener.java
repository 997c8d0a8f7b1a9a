package com.torbedor.iReader.read.Config;

/**
 * The reading-style changes a reader screen asks for (font, light, colours, spacing, theme,
 * style, layout); ConfigChanger carries them out.
 */
public interface ConfigListener {
    void sizeIn();
    void sizeOut();
    void sizeTo(int size);
    void sizeToLevel(int level);
    void brightnessTo(float brightness);
    void enableAutoBrightness(boolean enable);
    void neightBrightnessTo(float brightness);
    void enableNeightAutoBrightness(boolean enable);
    void bgImgTo(String path);
    void bgColorTo(int color);
    void fontColorTo(int color);
    void useBgImg(boolean flag);
    void fontFamilyTo(String font, int type);
    void lineSpaceTo(float space);
    void sectSpaceTo(float space);
    void indentCharTo(float ident);
    void enableShowInfoBar(boolean enable);
    void enableRealBook(boolean enable);
    void paddingLRTo(int padding);
    void paddingTBTo(int padding);
    void themeTo(String theme);
    void styleTo(String style);
    void layoutTo(String layout, int orientation, boolean anipage);
    void enableShowSysBar(boolean enable);
}
