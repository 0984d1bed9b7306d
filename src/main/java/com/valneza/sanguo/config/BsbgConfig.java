/*
 * Empty BaseConfig subclass; it adds no settings or behaviour of its own.
 */
package com.valneza.sanguo.config;

public class BsbgConfig extends BaseConfig {
}
