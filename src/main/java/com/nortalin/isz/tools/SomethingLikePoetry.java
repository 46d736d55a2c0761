/*
 * Holds a fixed list of seventeen Chinese verse lines and returns one at random. nextInt(17)
 * yields 0 to 16, so every drawn index is in range.
 */
package com.nortalin.isz.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SomethingLikePoetry {
    private List<String> Poetries;

    public SomethingLikePoetry() {
        Poetries =new ArrayList<>();
        Poetries.add("人生若只如初见，何事秋风悲画扇。");
        Poetries.add("且放白鹿青崖间。");
        Poetries.add("恰同学少年，风华正茂。");
        Poetries.add("行到水穷处，坐看云起时。");
        Poetries.add("月出于东山之上，徘徊于斗牛之间。");
        Poetries.add("小轩窗，正梳妆。");
        Poetries.add("竹杖凉鞋轻胜马。");
        Poetries.add("挟飞仙以遨游，抱明月而长终。");
        Poetries.add("世间行乐亦如此，古来万事东流水。");
        Poetries.add("千岩万转路不定，迷花倚石忽已暝。");
        Poetries.add("实迷途其未远，觉今是而昨非。");
        Poetries.add("高处不胜寒。");
        Poetries.add("当时明月在，曾照彩云归。");
        Poetries.add("也无风雨也无晴。");
        Poetries.add("一夜鱼龙舞。");
        Poetries.add("东风夜放花千树。更吹落、星如雨。");
        Poetries.add("刮风这天，我试过握着你手。");
    }

    private int getCount() {
        return Poetries.size();
    }

    public String randomPoetry() {
        // Each call builds a new Random, so draws do not come from one shared sequence; the list
        // is never empty, so nextInt never gets zero.
        Random rand = new Random();
        int randNum = rand.nextInt(getCount());
        return Poetries.get(randNum);
    }

}
