/*
 * Generic wrapper around a public list of R that starts empty.
 */
package com.dalvario.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 泛型的嵌套泛型
 */
public class TNested<R> {
    public List<R> list = new ArrayList<>();
}
