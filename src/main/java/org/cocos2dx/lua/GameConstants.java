/*
 * Compile-time constants for the app id, the so-file version, the SDK registration code and the
 * debug switch.
 */
package org.cocos2dx.lua;

public class GameConstants{
    /**
     * 游戏ID，部分渠道需要
     */
    public static final int AppId = 0;
    /**
     * so文件版本号
     */
    public static final int SoFileVersion = 3;
    /**
     * sdk app key 
     */
    public static final String CommonRegCode = "YOUR_REG_CODE";
    /**
     * 调试模式
     */
    public static final boolean debugMode = false;
}
