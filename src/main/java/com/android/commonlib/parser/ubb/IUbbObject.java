package com.android.commonlib.parser.ubb;

/**
 * Ubb对象接口(实现此接口的子类,将被当明Ubb对象使用)<br />
 */
public interface IUbbObject {

    /**
     * 设置当匹配[xxx=a][/xxx]中的=部分值,如本例中的a(为以逗号分开的字符串数组,开发者获取参数时,自行转换参数类型)
     * @param pmsValue
     */
    void setArgs(String[] pmsValue);

}
