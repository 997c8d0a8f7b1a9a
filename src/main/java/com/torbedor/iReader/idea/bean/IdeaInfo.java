package com.torbedor.iReader.idea.bean;

import com.torbedor.iReader.idea.IdeaMultiMedia;

import java.io.Serializable;

/**
 * Where a note (an idea) sits in its book and how it is shared: c paragraph id, d offset in the
 * paragraph, e chapter id, f chapter name, h notes type (2: public), i version id, j its pictures.
 */
public class IdeaInfo implements Serializable {
    public double c;
    public int d;
    public int e;
    public String f;
    public int h;
    public int i;
    public IdeaMultiMedia j;
}
