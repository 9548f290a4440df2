// Stand-in for the Ariver map module's Polyline: a polyline as the page describes it (points,
// colour or colour per segment, width, dotted, z-index, texture).
package com.alibaba.ariver.commonability.map.app.data;

import java.util.List;

public class Polyline {
    public List<Point> points;
    public List<String> colorList;
    public String color;
    public int zIndex;
    public float width;
    public float iconWidth;
    public String iconPath;
    public boolean dottedLine;
}
