package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxLuaJavaBridge, the Lua side of the game (the engine
 * and its Lua scripts are not here). It logs each call it receives under the tag
 * "Cocos2dxLuaJavaBridge", so that a run can read what Lua was told.
 */
public class Cocos2dxLuaJavaBridge {
	/**
	 * Only logs and returns 0; Cocos2d-x calls the Lua function.
	 */
	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("Cocos2dxLuaJavaBridge", "callLuaFunctionWithString(" + luaFunctionId + ", " + value + ")");
		return 0;
	}
}
