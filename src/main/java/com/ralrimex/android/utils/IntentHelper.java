/*
 * Copies a map of typed values into Intent extras, and assembles Intents from settings held in
 * IntentBuilder. putExtras picks a putExtra overload from each value's runtime type. IntentBuilder
 * either reuses a stored Intent or builds one from its target class or action, then applies extras
 * and flags in the same way.
 */
package com.ralrimex.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class IntentHelper {

    /**
     * A null intent is replaced by a new one. For an existing intent with extras, the old extras
     * are copied into a map and put back through putExtras under the same keys, which turns a
     * non-String CharSequence extra into a String. The data map is applied last, so its keys
     * override extras that are already present. The intent passed in is changed in place and
     * returned.
     */
    public static Intent applyExtras(Intent intent, final Map<String, Object> data) {
        if (intent == null) {
            intent = new Intent();
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Iterator<String> it = extras.keySet().iterator();
                Map<String, Object> oldData = new HashMap<String, Object>();
                String key = null;
                while (it.hasNext()) {
                    key = it.next();
                    oldData.put(key, extras.get(key));
                }

                IntentHelper.putExtras(intent, oldData);
            }
        }
        IntentHelper.putExtras(intent, data);
        return intent;
    }

    /**
     * A null or empty map does nothing. Entries whose key is null or blank after trimming, or
     * whose value is null, are skipped. The checks run in order: String is matched before the
     * general CharSequence case, and Intent and Bundle before Parcelable. Types without their own
     * branch, such as Short or long[], fall through to Serializable, and values matching none of
     * the branches are dropped without notice.
     */
    private static void putExtras(Intent intent, final Map<String, Object> data) {
        if (data == null || data.size() <= 0) {
            return;
        }

        Set<Entry<String, Object>> es = data.entrySet();

        for (Iterator<Entry<String, Object>> iter = es.iterator(); iter.hasNext();) {
            Entry<String, Object> entry = iter.next();
            String name = entry.getKey();
            if (name == null || "".equals(name.trim())) {
                continue;
            }

            Object value = entry.getValue();
            if (value == null) {
                continue;
            } else if (value instanceof Boolean) {
                intent.putExtra(name, ((Boolean) value).booleanValue());
            } else if (value instanceof Character) {
                intent.putExtra(name, (Character) value);
            } else if (value instanceof String) {
                intent.putExtra(name, (String) value);
            } else if (value instanceof CharSequence) {
                intent.putExtra(name, ((CharSequence) value).toString());
            } else if (value instanceof Byte) {
                intent.putExtra(name, ((Byte) value).byteValue());
            } else if (value instanceof Integer) {
                intent.putExtra(name, ((Integer) value).intValue());
            } else if (value instanceof Float) {
                intent.putExtra(name, ((Float) value).floatValue());
            } else if (value instanceof Long) {
                intent.putExtra(name, ((Long) value).longValue());
            } else if (value instanceof Double) {
                intent.putExtra(name, ((Double) value).doubleValue());
            } else if (value instanceof Bundle) {
                intent.putExtra(name, (Bundle) value);
            } else if (value instanceof Intent) {
                intent.putExtra(name, (Intent) value);
            } else if (value instanceof boolean[]) {
                intent.putExtra(name, (boolean[]) value);
            } else if (value instanceof char[]) {
                intent.putExtra(name, (char[]) value);
            } else if (value instanceof String[]) {
                intent.putExtra(name, (String[]) value);
            } else if (value instanceof int[]) {
                intent.putExtra(name, (int[]) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(name, (Parcelable) value);
            }else if (value instanceof Parcelable[]) {
                intent.putExtra(name, (Parcelable[]) value);
            }else if (value instanceof Serializable) {
                intent.putExtra(name, (Serializable) value);
            }
        }
    }
    

    /**
     * Holds the settings for one Intent; flags of -1 mean unset, and only values above -1 are
     * applied.
     */
    public static final class IntentBuilder {

        private Intent intent;
        private Context context;
        private Class<?> targetClass;
        private String action;
        private String category;
        private String type;
        private Uri data;
        private int flags = -1;

        private Map<String, Object> extras;

        public void setData(final Uri data) {
            this.data = data;
        }

        public void setAction(final String action) {
            this.action = action;
        }

        public void setType(final String type) {
            this.type = type;
        }

        public void setFlags(final int flags) {
            this.flags = flags;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(final Context context) {
            this.context = context;
        }

        public void setExtras(final Map<String, Object> data) {
            this.extras = data;
        }

        public void setCategory(final String category) {
            this.category = category;
        }

        /**
         * When both a target class and a context are set, builds an explicit Intent and applies
         * only the flags and extras. Otherwise an action is required: a null or empty action
         * returns null. The action and type are trimmed before use, but the category is not.
         */
        private Intent buildIntent() {
            Intent intent2Build = null;

            if (targetClass != null && context != null) {
                intent2Build = new Intent(context, targetClass);
                if (flags > -1) {
                    intent2Build.setFlags(flags);
                }

                IntentHelper.applyExtras(intent2Build, extras);
            } else {
                if (TextUtils.isEmpty(action)) {
                    intent2Build = null;
                } else {
                    intent2Build = new Intent();
                    intent2Build.setAction(action.trim());

                    if (!TextUtils.isEmpty(type)) {
                        intent2Build.setType(type.trim());
                    }

                    if (!TextUtils.isEmpty(category)) {
                        intent2Build.addCategory(category);
                    }

                    if (data != null) {
                        intent2Build.setData(data);
                    }

                    if (flags > -1) {
                        intent2Build.setFlags(flags);
                    }

                    IntentHelper.applyExtras(intent2Build, extras);
                }
            }

            return intent2Build;
        }

        /**
         * A stored intent is changed in place: the extras are merged in, and the flags are added
         * to its existing ones with addFlags, whereas a built intent gets its flags through
         * setFlags. Without a stored intent, every call builds a new Intent, and the result may be
         * null, which the launchers then ignore.
         */
        public Intent getIntent() {
            Intent intent2Build = null;
            if (this.intent != null) {
                intent2Build = this.intent;
                IntentHelper.applyExtras(intent2Build, extras);
                if (flags > -1) {
                    intent2Build.addFlags(flags);
                }
            } else {
                intent2Build = this.buildIntent();
            }
            return intent2Build;
        }
    }

}
