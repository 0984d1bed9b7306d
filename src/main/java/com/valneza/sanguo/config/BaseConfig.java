package com.valneza.sanguo.config;

/**
 * 各包名对应配置的基类
 */
public abstract class BaseConfig {
}
