/*
 * Builds a channel's integration by reflection, calling its public Context constructor and then
 * initialize with the config map. It returns null when the channel has no class or construction
 * fails.
 */
package com.syvinor.market.third;

import android.content.Context;

import com.syvinor.market.third.interfaces.IThird;

import java.lang.reflect.Constructor;
import java.util.Map;

public class ThirdFactory {

    public static IThird create(Context context, ThirdChannel thirdChannel,Map<String,Object> map) {
        BaseThird base = null;

        try {
            Class<? extends BaseThird> aClass = thirdChannel.getThirdClass();
            if (aClass == null) return null;
            Constructor<? extends BaseThird> constructor = aClass.getConstructor(Context.class);
            base = constructor.newInstance(context);
            base.initialize(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;
    }
}
