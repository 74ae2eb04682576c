package com.valbetro.model;

/**
 * 选择的类型（职务、课程类型），与 CicDatadictionary 同形。
 */
public class ChooseType extends CicDatadictionary {
}
