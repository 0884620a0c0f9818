package com.cm.kinfoc.base;

/**
 * Renaming a constant changes its name() and valueOf() results.
 */
public enum RecommendType{
    UNKNOWTYPE,					//未知类型
    MAINRECOMMEND,				//主面板推荐
    FUNCRECOMMEND,				//功能推荐
    REP_PRIVATE_DATA;
}
