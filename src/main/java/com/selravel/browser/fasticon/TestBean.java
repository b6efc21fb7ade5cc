package com.selravel.browser.fasticon;

/**
 * A news channel, a row of t_user: name, id, channel_1 ("1" when the user added it in the channel
 * manager) and channel_2 ("1" when it is shown as a tab).
 */
public class TestBean {
	private String name;
	private String id;
	private String channel_1;
	private String channel_2;

	public TestBean() {
	}

	public TestBean(String name, String id, String channel_1) {
		this.name = name;
		this.id = id;
		this.channel_1 = channel_1;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannel_1() {
		return channel_1;
	}

	public void setChannel_1(String channel_1) {
		this.channel_1 = channel_1;
	}

	public void setChannel_2(String channel_2) {
		this.channel_2 = channel_2;
	}
}
