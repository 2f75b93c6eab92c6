package chen.pop.rongyun.im;

import io.rong.imlib.MessageTag;

/**
 * 群组邀请通知消息，类型 RC:GrpInvNtf（注册到RongIM）
 */
@MessageTag(value = "RC:GrpInvNtf")
public class GroupInvitationNotification {
}
