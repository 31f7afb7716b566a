package mmo.activity.data;

/**
 * Lists each activity kind with its short key and a factory for its bean; ActivityBean.decode
 * compares the first encoded field with these keys to choose the subclass to build.
 */
public enum ActType {
	DEMONFURNACE("DF") {
		@Override
		ActivityBean newInstance(String id) {
			return new DemonFurnaceBean(id);
		}
	};

	private final String key;

	private ActType(String k) {
		key = k;
	}

	abstract ActivityBean newInstance(String id);

	public String getKey() {
		return key;
	}
}
