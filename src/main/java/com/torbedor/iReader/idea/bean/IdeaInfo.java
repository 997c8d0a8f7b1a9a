package com.torbedor.iReader.idea.bean;

import com.torbedor.iReader.idea.IdeaMultiMedia;

import java.io.Serializable;

/**
 * Where a note (an idea) sits in its book and how it is shared (notes type 2: public), and its pictures.
 */
public class IdeaInfo implements Serializable {
    public double paragraphId;
    public int paragraphOffset;
    public int chapterId;
    public String chapterName;
    public int notesType;
    public int versionId;
    public IdeaMultiMedia multiMedia;
}
