/*
 * Two test helpers. reset nulls static singleton fields by reflection before a test. addExams adds
 * exams to the server's store, copied from its first exam.
 */
package com.dorridex.marklib;

import com.dorridex.marklib.cache.cache.CacheManage;
import com.dorridex.marklib.plugin.AppEngine;

import java.lang.reflect.Field;

import localserver.Store;

/**
 * Test support: Robolectric runs every test in one process and keeps static fields, while each test gets
 * a new application with its own files. This drops the plug-in's process-wide engine (its managers), its
 * cache database session and the cache manager, so that the next FutureApplication start opens them anew.
 */
public final class MarkLibState {

    private MarkLibState() {
    }

    public static void reset() {
        try {
            // The engine and its DAO master and session are cleared together, so none of them
            // survives into the next test.
            clear(AppEngine.class, "mInstance");
            clear(AppEngine.class, "daoMaster");
            clear(AppEngine.class, "daoSession");
            clear(CacheManage.class, "instance");
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field stops the test at once instead of leaving old state in
            // place.
            throw new IllegalStateException(e);
        }
    }

    /** Adds exams 2..last to the server's store, copies of the seed exam with their own names. */
    public static void addExams(Store store, int last) {
        // The store must hold at least one exam; with an empty list, get(0) throws
        // IndexOutOfBoundsException.
        Store.Exam seed = store.exams.get(0);
        // Ids start at 2, so addExams(store, 12) adds eleven exams, ids 2 to 12, twelve with the
        // first.
        for (int i = 2; i <= last; i++) {
            Store.Exam exam = new Store.Exam();
            exam.id = i;
            exam.name = "考试" + i;
            exam.gradeId = seed.gradeId;
            exam.examTime = seed.examTime;
            exam.category = seed.category;
            // The subjects list is shared with the first exam, not copied, so a change to it shows
            // in every copy.
            exam.subjects = seed.subjects;
            store.exams.add(exam);
        }
    }

    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // The target is null because the fields are static.
        f.set(null, null);
    }
}
