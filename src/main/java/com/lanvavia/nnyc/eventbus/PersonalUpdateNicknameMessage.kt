package com.lanvavia.nnyc.eventbus

/**
 * Posted by the nickname editor with the new, trimmed nickname.
 */
class PersonalUpdateNicknameMessage(val nickname: String) : BaseMessage()
