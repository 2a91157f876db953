/*
 * Stand-in for the cocos2d-x engine's Lua bridge, which is not here, and there is no Lua. Each
 * call is printed, and what each Lua function handle received and whether it was released are
 * kept, so that a run can read them.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {
    public static final Map<Integer, List<String>> received = new HashMap<>();
    public static final Set<Integer> released = new HashSet<>();

    public static synchronized void callLuaFunctionWithString(int luaFunctionId, String value) {
        System.out.println("Lua function " + luaFunctionId + " <- " + value);
        received.computeIfAbsent(luaFunctionId, id -> new ArrayList<>()).add(value);
    }

    public static synchronized void releaseLuaFunction(int luaFunctionId) {
        System.out.println("Lua function " + luaFunctionId + " released");
        released.add(luaFunctionId);
    }
}
