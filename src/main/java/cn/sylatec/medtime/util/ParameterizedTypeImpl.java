/*
 * Describes a generic type whose single type argument is the given class, for reflection-based
 * code.
 */
package cn.sylatec.medtime.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;

public class ParameterizedTypeImpl<X> implements ParameterizedType {

  private Class<?> componentClass;
  private int kind;

  public ParameterizedTypeImpl(Class<X> componentClass, int kind) {this.componentClass = componentClass;
    this.kind = kind;
  }

  @Override
  public Type[] getActualTypeArguments() {
    return new Type[] {componentClass};
  }

  @Override
  public Type getRawType() {
    // kind 1 gives ArrayList and 2 gives LinkedList, so (Foo.class, 1) stands for ArrayList<Foo>;
    // other values fall back to the class's generic superclass.
    if (kind == 1) {
      return ArrayList.class;
    } else if (kind == 2) {
      return LinkedList.class;
    }
    return componentClass.getGenericSuperclass();
  }

  @Override
  public Type getOwnerType() {
    return null;
  }
}
