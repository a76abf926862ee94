/*
 * Three integer scan-type constants in an annotation that is kept in class files but not visible
 * through runtime reflection.
 */
package com.sylevia.assistant.threadpool.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 扫描类型
 */
@Retention(RetentionPolicy.CLASS)//注解的生命周期，指定意图为SOURCE（源码时），CLASS（编译时），RUNTIME（运行时）
public @interface DataType {
    int FILEE = 1;
    int VOICE = 2;
    int FAVORITE = 3;
}
