package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;

/**
 * 物流节点 (element of logsticsList).
 */
public class LogisticsItemDTO extends Base {
}
