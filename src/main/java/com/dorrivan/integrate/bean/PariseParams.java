/*
 * Holds the package whose market page a praise opens. When it is null or empty, DYBShareComponent
 * uses the running app's package.
 */
package com.dorrivan.integrate.bean;

/**
 * 好评参数：本渠道的好评打开应用市场中当前游戏的详情页，packageName 为空时取当前包名
 */
public class PariseParams {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
