package com.nd.paysdk.model;

/**
 * 计费信息包裹，包括金额、商品名称、渠道、客户端ip、订单号、扩展参数等
 * 
 */

public class ChargeInfo {
	/**
	 * Field names start with capitals because Gson matches JSON keys to field names as declared.
	 * Renaming a field stops its key from being read. All values, Amount included, are kept as
	 * strings.
	 */
	private String Amount; // 充值金额
	private String Body; // 购买信息描述
	private String Channel; // 充值渠道
	private String ClientIp; // 客户端地址，ip
	private String Component; // 组合支付类型的标识符
	private String Extra; // 渠道特定的额外参数
	private String OrderNo; // 第三方订单号
	private String PayParams; // 扩展支付参数
	private String PublicKey; // 公钥
	private String Remark; // 留言备注
	private String Sign; // 签名
	private String Subject; // 商品名称
	private String TimeExpire; // 交易结束时间
	private String UrlType; // url类型
	/**
	 * Marked transient, so Gson neither reads nor writes it. It is set only through
	 * setChannelErrorCode.
	 */
	private transient String channelErrorCode;

	/**
	 * 获取充值金额
	 * 
	 * @return 充值金额
	 */
	public String getAmount() {
		return this.Amount;
	}

	/**
	 * 获取购买信息描述
	 * 
	 * @return 购买信息
	 */
	public String getBody() {
		return this.Body;
	}

	/**
	 * 获取充值渠道
	 * 
	 * @return 充值渠道
	 */
	public String getChannel() {
		return this.Channel;
	}

	public String getChannelErrorCode() {
		return this.channelErrorCode;
	}

	/**
	 * 获取终端ip地址
	 * 
	 * @return ip地址
	 */
	public String getClientIp() {
		return this.ClientIp;
	}

	/**
	 * 获取组合支付的第三方商品类型
	 * 
	 * @return 第三方商品类型
	 */
	public String getComponent() {
		return this.Component;
	}

	/**
	 * 
	 * @return 额外参数
	 */
	public String getExtra() {
		return this.Extra;
	}

	/**
	 * 获取第三方订单号
	 * 
	 * @return 第三方订单号
	 */
	public String getOrderNo() {
		return this.OrderNo;
	}

	/**
	 * 获取扩展支付参数
	 * 
	 * @return 扩展参数
	 */
	public String getPayParams() {
		return this.PayParams;
	}

	/**
	 * 获取公钥
	 * 
	 * @return 公钥
	 */
	public String getPublicKey() {
		return this.PublicKey;
	}

	/**
	 * 获取订单备注描述
	 * 
	 * @return 订单备注
	 */
	public String getRemark() {
		return this.Remark;
	}

	/**
	 * 获取签名片段
	 * 
	 * @return 签名片段
	 */
	public String getSign() {
		return this.Sign;
	}

	/**
	 * 获取商品名称
	 * 
	 * @return 商品名称
	 */
	public String getSubject() {
		return this.Subject;
	}

	/**
	 * 获取订单有效期
	 * 
	 * @return 订单过期时间
	 */
	public String getTimeExpire() {
		return this.TimeExpire;
	}
	
	/**
	 * 返回url类型
	 * @return url类型
	 */
	public String getUrlType() {
		return this.UrlType;
	}

	/**
	 * 设置购卡金额
	 * 
	 * @param amount
	 */
	public void setAmount(String amount) {
		this.Amount = amount;
	}

	/**
	 * 购卡信息描述
	 * 
	 * @param body
	 */
	public void setBody(String body) {
		this.Body = body;
	}

	/**
	 * 购卡渠道
	 * 
	 * @param channel
	 */
	public void setChannel(String channel) {
		this.Channel = channel;
	}

	/**
	 * 设置渠道错误码
	 * 
	 * @param channelErrorCode
	 */
	public void setChannelErrorCode(String channelErrorCode) {
		this.channelErrorCode = channelErrorCode;
	}

	/**
	 * 客户端ip地址
	 * 
	 * @param clientIp
	 */
	public void setClientIp(String clientIp) {
		this.ClientIp = clientIp;
	}

	/**
	 * 第三方商品类型
	 * 
	 * @param component
	 *            第三方商品类型
	 */
	public void setComponent(String component) {
		this.Component = component;
	}

	/**
	 * 额外参数
	 * 
	 * @param extra
	 */
	public void setExtra(String extra) {
		this.Extra = extra;
	}

	/**
	 * 设置购卡第三方订单号
	 * 
	 * @param orderNo
	 */
	public void setOrderNo(String orderNo) {
		this.OrderNo = orderNo;
	}

	/**
	 * 支付扩展参数
	 * 
	 * @param payParams
	 */
	public void setPayParams(String payParams) {
		this.PayParams = payParams;
	}

	/**
	 * 第三方订单备注
	 * 
	 * @param remark
	 *            自定参数
	 */
	public void setRemark(String remark) {
		this.Remark = remark;
	}

	/**
	 * 商品名称
	 * 
	 * @param subject
	 */
	public void setSubject(String subject) {
		this.Subject = subject;
	}

	/**
	 * 支付过期时间
	 * 
	 * @param expireGmt
	 */
	public void setTimeExpire(String expireGmt) {
		this.TimeExpire = expireGmt;
	}
	
	/**
	 * 设置url类型
	 * @param urlType
	 */
	public void setUrlType(String urlType) {
		this.UrlType = urlType;
	}

}
