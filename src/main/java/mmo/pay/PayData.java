package mmo.pay;

/**
 * 充值选项, 取自动态配置selfPay.pay(i).
 */
public class PayData {
	private String name;
	private int payId;
	private String cardType;
	private String money;
	private String remark;

	public void setName(String name) {
		this.name = name;
	}

	public void setPayId(int payId) {
		this.payId = payId;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
