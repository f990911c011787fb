package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙通信事件监听器
 *
 */
public interface BluetoothEventListener {

    /**
     * 蓝牙设备获取
     * @param device
     */
    public void onDeviceFound(BluetoothDevice device);

    /**
     * 蓝牙绑定成功
     * @param device
     */
    public void onBondedSuccess(BluetoothDevice device);

    /**
     * 蓝牙绑定失败
     * @param device
     */
    public void onBondedFaild(BluetoothDevice device);

    /**
     * 蓝牙搜索开始
     */
    public void onSearchStart();

    /**
     * 蓝牙搜索结束
     */
    public void onSearchOver();

    /**
     * 解除绑定
     * @param device
     */
    public void onUnBonded(BluetoothDevice device);

    /**
     * 蓝牙hid连接成功
     * @param device
     */
    public void onHidConnected(BluetoothDevice device);

    /**
     * 蓝牙hid断开连接
     * @param device
     */
    public void onHidDisConnected(BluetoothDevice device);

    /**
     * sppAPI设备连接成功
     * @param device
     */
    public void onSPPConnected(BluetoothDevice device);

    /**
     * sppAPI设备断开连接
     * @param device
     */
    public void onSPPDisConnected(BluetoothDevice device);
}
