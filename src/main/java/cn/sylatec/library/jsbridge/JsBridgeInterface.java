package cn.sylatec.library.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 声明要在 JsBridge 中使用的方法必须要加 @JsBridgeInterface 注解
 */
@Target(ElementType.METHOD) @Retention(RetentionPolicy.RUNTIME) public @interface JsBridgeInterface {
}
