/*
 * Lock-guarded static map from name to TorrivelContext. Registering the same name again replaces
 * its context, and an unknown name returns null.
 */
package com.norrotia.engine;

import com.torrivel.TorrivelContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 이름별 TorrivelContext. TorrivelFilter 가 시작될 때 "default" 를 등록한다.
 */
public class ContextRegistry {

	private static Map contexts = new HashMap();

	public static synchronized void register(String name, TorrivelContext context) {
		contexts.put(name, context);
	}

	public static synchronized TorrivelContext getContext(String name) {
		return (TorrivelContext)contexts.get(name);
	}
}
