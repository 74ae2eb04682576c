package com.valbetro.model;

/**
 * 完善资料时选择的省份或城市，与 Region 同形。
 */
public class ChooseProvicensInfo extends Region {
}
