// Stand-in for the Rong push SDK's PushType: the push channel a message came through.
package io.rong.push;

public enum PushType {
    RONG, HUAWEI
}
