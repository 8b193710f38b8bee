package com.daltedex.tark.privacy.settings;

/**
 * 定义了隐私模块的配置项。
 */
public interface PrivacySetting {
	/**
	 * 获取该配置项的默认值
	 * @param defValueType
	 *        用于决定默认值的参考条件
	 */
    public Object getDefaultValue(boolean defValueType);

	/**
     * 获取保存该配置项信息的 key
     */
    public String getKey();
}
