/*
 * Singleton registry that maps integer plugin ids to IPlugRules implementations and keeps a list
 * of IPlugActivator objects to tear down on exit. Callers register plugins with addPlugRules and
 * addIPlugActivator first. The lookup and dispatch methods then turn a product tag string into a
 * plugin id through ProductTag and forward the call to the plugin registered under that id. A tag
 * with no matching ProductTag, or with no registered plugin, is silently ignored. The two
 * collections are a plain SparseArray and ArrayList with no locking; only instance creation is
 * synchronized.
 */
package com.peltaren.marking.framework.plugactivator;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.peltaren.marking.framework.core.AppManager;
import com.peltaren.marking.framework.plugmediator.mark.IMarkPlugRules;
import com.peltaren.marking.framework.plugmediator.marster.IMasterPlugRules;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlugManager {

    private static volatile PlugManager sInstance;
    private final SparseArray<IPlugRules> mPlugArrays = new SparseArray<>();
    private final List<IPlugActivator> mIPlugActivatorArrays = new ArrayList<>();

    public static PlugManager getInstance() {
        if (sInstance == null) {
            // Locks on AppManager.class, and the volatile sInstance field keeps double-checked
            // creation visible across threads.
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new PlugManager();
                }
            }
        }
        return sInstance;
    }

    public void addIPlugActivator(IPlugActivator iPlugPlug) {
        // Duplicates are judged by equals, so adding the same activator twice keeps one entry and
        // exitApp calls destroy on it once.
        if (mIPlugActivatorArrays.indexOf(iPlugPlug) < 0) {
            mIPlugActivatorArrays.add(iPlugPlug);
        }
    }

    public void exitApp() {
        for (IPlugActivator iPlugPlug : mIPlugActivatorArrays) {
            iPlugPlug.destroy();
        }
    }

    public void addPlugRules(int id, IPlugRules plugRules) {
        // The first registration for an id wins; a later call with the same id is ignored rather
        // than replacing it.
        if (mPlugArrays.indexOfKey(id) < 0) {
            mPlugArrays.put(id, plugRules);
        }
    }

    /**
     * Casts whatever is stored under MARK_ID: a plugin of another type there throws
     * ClassCastException, and an empty slot gives null.
     */
    public IMarkPlugRules getIMarkPlugRules() {
        return (IMarkPlugRules) getInstance().getPlugRules(IPlugRules.MARK_ID);
    }

    public IMasterPlugRules getIMasterPlugRules() {
        return (IMasterPlugRules) getInstance().getPlugRules(IPlugRules.MASTER_ID);
    }

    /**
     * 获取指定id插件
     *
     * @param id IPlugRules 中定义的常量值
     * @return 指定的插件，没有则返回空
     */
    public IPlugRules getPlugRules(int id) {
        IPlugRules plugRules = mPlugArrays.get(id);
        return plugRules;
    }

    /**
     * 获取插件接口，并强制类型转换
     */
    public <T> T getPlugRulesByType(int id, Class<T> clazz) {
        // The cast is unchecked because of erasure, so a wrong type only surfaces as
        // ClassCastException where the caller uses the result.
        IPlugRules plugRules = mPlugArrays.get(id);
        if (plugRules != null) {
            return (T) plugRules;
        }
        return null;
    }

    /**
     * 结合ProductTag启动模块页面
     *
     * @param context      app 上下文
     * @param jsonStr 模块参数
     */
    public boolean startApp(Context context, String jsonStr) {
        boolean startResult = false;
        try {
            // A null string becomes empty, which JSONObject rejects with JSONException; that
            // exception is caught here, so null or malformed JSON simply yields false.
            if (jsonStr == null) {
                jsonStr = "";
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString returns an empty string for a missing key, which matches no ProductTag and
            // so also yields false.
            String productTag = jsonObject.optString("productTag");
            String productParam = jsonObject.optString("productParams");
            startResult = PlugManager.getInstance().startApp(context, productTag, productParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return startResult;
    }

    /**
     * 结合ProductTag启动模块页面
     *
     * @param context      app 上下文
     * @param productTag   模块标记
     * @param productParam 模块参数
     */
    public boolean startApp(Context context, final String productTag, String productParam) {
        boolean startResult = false;

        if (productParam == null) {
            productParam = "";
        }
        // Tag values are distinct, so at most one constant matches, and a null productTag matches
        // none. True means a registered plugin received the call; for example, "zyzx" starts the
        // plugin under ASSIGNMENT_ID.
        for (final ProductTag iProductTag : ProductTag.values()) {
            if (iProductTag.getValue().equals(productTag)) {
                IPlugRules iPlugRules = getPlugRules(iProductTag.getPlugId());
                if (null != iPlugRules) {
                    iPlugRules.startApp(context, productTag, productParam);
                    startResult = true;
                }
            }
        }
        return startResult;
    }

    /**
     * 结合ProductTag处理任务
     *
     * @param context      app 上下文
     * @param productTag   模块标记
     * @param productParam 模块参数
     */
    public void handleMission(Context context, final String productTag, final String missionId, String productParam) {

        if (productParam == null) {
            productParam = "";
        }
        for (final ProductTag iProductTag : ProductTag.values()) {
            if (iProductTag.getValue().equals(productTag)) {
                IPlugRules iPlugRules = getPlugRules(iProductTag.getPlugId());
                if (null != iPlugRules) {
                    iPlugRules.handleMission(context, productTag, missionId, productParam);
                }
            }
        }
    }

    public Fragment getMainTabFragment(Context context, final String productTag, String productParam) {
        Fragment mainTabFragment = null;
        if (productParam == null) {
            productParam = "";
        }
        for (final ProductTag iProductTag : ProductTag.values()) {
            if (iProductTag.getValue().equals(productTag)) {
                IPlugRules iPlugRules = getPlugRules(iProductTag.getPlugId());
                if (null != iPlugRules) {
                    mainTabFragment = iPlugRules.getMainTabFragment(context, productTag, productParam);
                }
                // Stops at the first non-null Fragment; with no matching tag or no registered
                // plugin, the result stays null.
                if (mainTabFragment != null) {
                    break;
                }
            }
        }
        return mainTabFragment;
    }

    /**
     * 根据 productTag 获取对应的Plug模块
     *
     * @param productTag 模块标签
     */
    private IPlugRules getPulg(String productTag) {
        // Returns the plugin for the first matching tag, or null when the tag is unknown or its
        // slot is empty.
        for (final ProductTag iProductTag : ProductTag.values()) {
            if (iProductTag.getValue().equals(productTag)) {
                return getPlugRules(iProductTag.getPlugId());
            }
        }
        return null;
    }
}
