/*
 * Maps page names to Activity classes and starts them for babyone page commands. Factory lazily
 * creates one BabyOnePageImpl, whose registry and context are static and so shared by all
 * instances. registerPage must run before startPage, because it stores the application context
 * that startPage uses to build and launch the Intent.
 */
package com.android.commonlib.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.Toast;

/**
 * BabyOne页面实现
 */
public interface IProtocolPage {
    public static final String PAGE_SPECIAL_DOCTOR = "special-doctor";// 专家

    <T extends Activity> void registerPage(Context context, String page, Class<T> pageType);

    void startPage(String commandName, CommandArgument commandArgs);

    /**
     * 获取所有的页面列表
     */
    CommandInfo[] getPages();

    /**
     * 页面工厂
     */
    class Factory {
        private static IProtocolPage mInstance;

        public static IProtocolPage getInstance() {
            if (null == mInstance) {
                mInstance = new BabyOnePageImpl();
            }
            return mInstance;
        }
    }

    /**
     * BabyOne页面实现
     */
    class BabyOnePageImpl implements IProtocolPage {
        private static Context mContext;
        private static SparseArray<PageInfo> mPages;

        static {
            mPages = new SparseArray<PageInfo>();
        }

        /**
         * 注册Activity页面
         * @param context
         * @param page 页面名称
         * @param pageType 页面类型
         */
        public <T extends Activity> void registerPage(Context context, String page, Class<T> pageType) {
            // The application context is stored rather than the caller's, so no Activity is
            // retained; each registration overwrites it.
            mContext = context.getApplicationContext();
            // Pages are keyed by stringHashCode, so registering a name again, or a name with the
            // same key, replaces the earlier entry.
            int key = stringHashCode(page);
            PageInfo pi = new PageInfo();
            pi.commandName = page;
            pi.commandVersion = 1;
            pi.pageType = pageType;
            mPages.put(key, pi);
        }

        /**
         * 打开Activity页面
         * @param page
         * @param commandArgs
         */
        public void startPage(String page, CommandArgument commandArgs) {
            int key = stringHashCode(page);
            PageInfo pi = mPages.get(key);
            if (null != pi) {
                Intent intent = new Intent(mContext, pi.pageType);
                // Needed because the launch comes from the application context, not from an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("command_argument", commandArgs);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "不支持的page", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * 获取所有的页面列表
         */
        @Override
        public CommandInfo[] getPages() {
            // SparseArray keeps keys sorted, so pages come back in ascending key order rather than
            // registration order; each entry is the stored PageInfo with version 1.
            CommandInfo[] ciRetn = new CommandInfo[mPages.size()];
            for (int i = 0; i < mPages.size(); i++) {
                ciRetn[i] = mPages.valueAt(i);
            }
            return ciRetn;
        }

        /**
         * 将字符串分为前后两半,分别取hashCode后相加
         * @param str
         * @return
         */
        private static int stringHashCode(String str) {
            // Example: ab splits into a and b, giving 97 + 98 = 195; a one-character name uses its
            // own hashCode, e.g. a gives 97. The sum wraps silently on int overflow.
            int keySize = str.length();
            int i = 0;/* hash key */
            if (keySize > 1) {
                String first, second;
                first = str.substring(0, keySize / 2);
                second = str.substring(keySize / 2, keySize);
                i = first.hashCode() + second.hashCode();
            } else {
                i = str.hashCode();
            }
            return i;
        }

        static class PageInfo extends CommandInfo {
            public Class<?> pageType;
        }
    }
}
