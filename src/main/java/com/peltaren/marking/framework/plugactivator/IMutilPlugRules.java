/*
 * Plugin rules whose startApp also takes the id of the target plugin.
 */
package com.peltaren.marking.framework.plugactivator;

import android.content.Context;

public interface IMutilPlugRules extends IPlugRules {
    void startApp(Context context, String productTag, String productParams, String plugId);
}
