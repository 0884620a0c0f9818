package org.egret.egretframeworknative.gamesourcetool;

/**
 * 默认下载监听实现
 * */
public class DefaultZipAdapter extends GameZipAdapter {

}
