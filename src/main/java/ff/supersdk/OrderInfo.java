/*
 * Purchase details passed to SuperSDK.channelPay, all kept as strings. SuperSDK keeps the latest
 * one and, when payment succeeds, copies its seven fields into a map under keys named like the
 * getters, such as amount and orderID.
 */
package ff.supersdk;

public class OrderInfo {
	private String amount;
	private String balance;
	private String number;
	private String productID;
	private String productName;
	private String orderID;
	private String timestamp;

	public OrderInfo(String amount, String balance, String number, String productID,
			String productName, String orderID, String timestamp) {
		this.amount = amount;
		this.balance = balance;
		this.number = number;
		this.productID = productID;
		this.productName = productName;
		this.orderID = orderID;
		this.timestamp = timestamp;
	}

	public String getAmount() {
		return amount;
	}

	public String getBalance() {
		return balance;
	}

	public String getNumber() {
		return number;
	}

	public String getProductID() {
		return productID;
	}

	public String getProductName() {
		return productName;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
