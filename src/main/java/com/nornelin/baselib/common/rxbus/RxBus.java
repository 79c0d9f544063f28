/*
 * A process-wide event bus that maps each key to a list of RxJava subjects: register adds a new
 * PublishSubject under a key, post pushes an event to every subject under that key, and unregister
 * removes one subject or the whole key. Because the subjects are PublishSubjects, an event posted
 * before a subscriber registers is never delivered to it.
 */
package com.nornelin.baselib.common.rxbus;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * @Description 事件总线
 */
public class RxBus {

    /**
     * Concurrent map plus copy-on-write lists let post iterate a list while other threads register
     * or unregister.
     */
    private ConcurrentHashMap<Object, List<Subject>> maps = new ConcurrentHashMap<>();

    private RxBus() {}

    public static RxBus getInstance() {
        return RxBusHolder.getInstance();
    }

    /**
     * The singleton is built when this holder class first loads, on the first getInstance call.
     */
    static class RxBusHolder {
        private static RxBus singleton = new RxBus();

        private RxBusHolder() {}

        public static RxBus getInstance() {
            return singleton;
        }
    }

    /**
     * clazz only fixes T for the caller and is not read at runtime.
     */
    public <T> Observable<T> register(@NonNull Object key, @NonNull Class<T> clazz) {
        List<Subject> subjectList = maps.get(key);
        if (subjectList == null) {
            subjectList = new CopyOnWriteArrayList<>();
            // If another thread stored a list first, adopt that one so no subject is lost.
            List<Subject> existing = maps.putIfAbsent(key, subjectList);
            if (existing != null) {
                subjectList = existing;
            }
        }

        final Subject<T, T> subject = PublishSubject.create();
        subjectList.add(subject);
        return subject;
    }

    /**
     * Repeated calls share the first subject under the key instead of adding new ones.
     */
    public <T> Observable<T> registerOnce(@NonNull Object key, @NonNull Class<T> tClass) {
        List<Subject> subjectList = maps.get(key);
        if (subjectList != null && subjectList.size() > 0) {
            return subjectList.get(0);
        } else {
            return register(key, tClass);
        }
    }

    /**
     * Pass the exact Observable returned by register; dropping an emptied key keeps post from
     * finding it.
     */
    public void unregister(@NonNull Object key, @NonNull Observable observable) {
        List<Subject> subjectList = maps.get(key);
        if (subjectList != null) {
            subjectList.remove((Subject) observable);
            if (subjectList.isEmpty()) {
                maps.remove(key);
            }
        }
    }

    /**
     * The key is the class's simple name, so posting a String reaches subscribers registered under
     * "String".
     */
    public void post(@NonNull Object event) {
        post(event.getClass().getSimpleName(), event);
    }

    public void post(@NonNull Object key, @NonNull Object event) {
        List<Subject> subjectList = maps.get(key);
        // Events for keys with no subjects are dropped.
        if (subjectList != null && !subjectList.isEmpty()) {
            for (Subject subject : subjectList) {
                subject.onNext(event);
            }
        }
    }

    /**
     * Removes every subject under the key; their subscribers are not sent onCompleted.
     */
    public void unregister(@NonNull Object key) {
        if (maps.containsKey(key)){
            maps.remove(key);
        }
    }
}
