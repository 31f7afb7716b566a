package mmo.function;

import org.apache.commons.lang.StringUtils;

public class AttackperFunc extends Function {

  /**
   * 物攻
   */
  public static final String _funcKey = "attackper";

  public static final String _funcName = "物攻";

  @Override
  public String getFuncKey() {
    return _funcKey;
  }

  @Override
  public String getFuncName() {
    return _funcName;
  }

  private int value = 0;

  @Override
  public Object getValue() {

    return value;
  }

  @Override
  public void paser(String param) {
    if (StringUtils.isEmpty(param)) {
      return;
    }
    String[] temp = param.split(",");
    // The second comma field becomes the value. Empty input keeps the default 0.
    value = Integer.parseInt(temp[1]);
  }

  @Override
  public Evn run(Evn obj) {
    return null;
  }

  @Override
  public void setValue(Object obj) {
    // Only an Integer is accepted; other types throw ClassCastException.
    this.value = (Integer) obj;

  }

}
