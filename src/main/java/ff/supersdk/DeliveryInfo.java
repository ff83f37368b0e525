/*
 * Holds one paid order's id and field map, which SuperSDK queues until the game confirms delivery
 * by that id.
 */
package ff.supersdk;

import java.util.Map;

/**
 * 待发货的订单：key 为订单号，params 为订单字段
 */
public class DeliveryInfo {
	private String key;
	private Map<String, String> params;

	public DeliveryInfo(String key, Map<String, String> params) {
		this.key = key;
		this.params = params;
	}

	public String getKey() {
		return key;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
