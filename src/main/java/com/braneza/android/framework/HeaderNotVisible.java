package com.braneza.android.framework;

/**
 * 用于标记页面, 隐藏头部
 */

public interface HeaderNotVisible {
    
}
