package com.seltalia.chatalpha.utils;

import java.util.ArrayList;
import java.util.List;

public class BarrageUtils {

    /** The beans as the plain item list BarrageView takes. */
    public static List<Object> toItemList(List<?> beans) {
        return new ArrayList<Object>(beans);
    }
}
