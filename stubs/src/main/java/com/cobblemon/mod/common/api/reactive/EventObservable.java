package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Stand-in for Cobblemon's EventObservable: subscribers called with each posted event. */
public class EventObservable<T> {
    private final List<Function1<T, Unit>> subscribers = new ArrayList<>();

    public void subscribe(Priority priority, Function1<T, Unit> handler) {
        subscribers.add(handler);
    }

    /** The host posts an event to every subscriber. */
    public void post(T event) {
        for (Function1<T, Unit> s : subscribers) s.invoke(event);
    }
}
