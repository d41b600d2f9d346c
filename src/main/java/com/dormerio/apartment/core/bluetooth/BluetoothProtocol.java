/*
 * Holds constants for the lock's GATT service, characteristic aliases and unlock instruction. It
 * also converts between a short alias and a full UUID.
 */
package com.dormerio.apartment.core.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * <p>描述：Apdu的帮助類</p>
 */
public class BluetoothProtocol {
    public static final String UUID_SERVICE = "";
    public static final String UUID_CMD = "";
    public static final String UUID_DOORID = "";
    public static final byte INS_UNLOCK = (byte)0x81;

    public static final int SW_SUCCESS = 36864;

    private static final List<Byte> VALID_CMD_LIST = Arrays.asList(
            new Byte[]{
                    INS_UNLOCK
                }
            );

    /**
     * Puts four zeros in front of the alias. The result must be valid UUID text, or
     * UUID.fromString throws IllegalArgumentException.
     */
    public static UUID getUUID(String aliax){
        String uuidStr = "0000" + aliax + "";
        return UUID.fromString(uuidStr);
    }

    public static String toUUIDAliax(UUID uuid){
        // Takes characters 4–7 of the lower-case UUID text, the spot where getUUID places the
        // alias after its four leading zeros.
        return uuid.toString().substring(4, 8).toLowerCase();
    }

    public static boolean isCommandCharacteristic(BluetoothGattCharacteristic character){

        String aliax = BluetoothProtocol.toUUIDAliax(character.getUuid());
        // A characteristic counts as the command one when its extracted alias equals UUID_CMD.
        return UUID_CMD.equals(aliax);

    }

}
