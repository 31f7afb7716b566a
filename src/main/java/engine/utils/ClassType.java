package engine.utils;

/**
 * 存储字段的类型
 */
public enum ClassType {
	INT, LONG, STR, BYTE, AtomicINT
}
