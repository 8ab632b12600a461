package cn.garnera.lib.image;

/**
 * 显示配置的接口，配置类通过设置到图片请求类中，在显示图片时获取<br>
 * 具体配置的内容由两方约定
 * <p>
 *
 */
public interface DisplayConfig {

}
